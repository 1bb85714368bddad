// Stand-in for DBFlow's Kotlin extensions (DBFlow is not served): infix forms of select, from and
// where.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.f.a.From
import com.raizlabs.android.dbflow.f.a.o
import com.raizlabs.android.dbflow.f.a.q
import com.raizlabs.android.dbflow.f.a.s
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlin.reflect.KClass

/** SELECT of all columns. */
val select: q
    get() = SQLite.select()

infix fun <T : Any> q.from(modelClass: KClass<T>): From<T> = a(modelClass)

infix fun <T : Any> From<T>.where(sqlOperator: o): s<T> = a(sqlOperator)
