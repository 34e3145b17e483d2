/*
 * Constants run from VERBOSE first to ERROR last, so enum compareTo ranks ERROR highest.
 */
package com.renvitor.android.melratia.logging

enum class FileLogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR }
