/*
 * A ResponseListener implementation for DataModel that adds no members of its own.
 */
package com.obvalia.utils.extension

class DataRequestResponseListener: ResponseListener<DataModel>
