/*
 * Outcomes of processing one message, telling the caller whether to retry.
 */
package com.briretix.infrastructure

enum class GeneralMessageEnvelopProcessReturn { SUCCESS, IGNORE, RETRY }
