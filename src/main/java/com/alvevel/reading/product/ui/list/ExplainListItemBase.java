/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.alvevel.reading.product.ui.list;

public abstract class ExplainListItemBase {}
