package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Method;

import unnamed.MessageUpdateEvent;

/**
 * Calls a reflected method on a view holder, passing the event's firstArg and secondArg as the two
 * arguments. Any failure, such as a null holder or arguments whose types do not match, is ignored,
 * so the row is simply left unchanged.
 */
final class MsgServiceAdapter$2 implements Runnable {
    final MsgServiceAdapter adapter;
    final MessageUpdateEvent event;
    final Method method;
    final RecyclerView.ViewHolder holder;
    MsgServiceAdapter$2(MsgServiceAdapter adapter1, Method method1, RecyclerView.ViewHolder holder1, MessageUpdateEvent eventInfo) {

        adapter = adapter1;
        method = method1;
        holder = holder1;
        event = eventInfo;
    }

    @Override
    public void run() {
        try {
            method.invoke(holder, event.firstArg, event.secondArg);
        } catch (Exception e) {
        }
    }
}
