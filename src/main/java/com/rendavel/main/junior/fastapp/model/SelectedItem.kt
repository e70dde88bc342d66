/*
 * Holds one name, which lint restricts to the FastAppMainUiName constants.
 */
package com.rendavel.main.junior.fastapp.model

data class SelectedItem(
    @FastAppMainUiName
    val name: String
)
