/*
 * Callback with untyped varargs; sender and receiver must agree on their order.
 */
package com.evvitor.baselibrary.callback;

/**
 * Result callback; each caller defines what goes in value[].
 */
public interface MyOnClickListener {
    void onClick(Object... value);
}
