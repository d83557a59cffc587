/*
 * Holds the name servers as a constant private to this file.
 */
package com.evsaro.vpn.db

private const val DATABASE = "servers"
