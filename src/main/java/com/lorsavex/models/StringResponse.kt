/*
 * Data holder wrapping a single string value in its data field.
 */
package com.lorsavex.models

data class StringResponse (
    val data: String
)
