/*
 * Sets the like state on a row's view holder by reflection, passing payload.done.
 * MsgServiceAdapter$1 creates it after updating the message model and runs it on the UI thread.
 * When the holder is null because the row is not laid out, the failure is swallowed and the row
 * takes the stored state when it is next bound.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Method;

import unnamed.Payload;

final class MsgServiceAdapter$3 implements Runnable {
    final MsgServiceAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final Payload payload;
    MsgServiceAdapter$3(MsgServiceAdapter adapter1, RecyclerView.ViewHolder viewHolder, Payload payloadInfo) {

        adapter = adapter1;
        holder = viewHolder;
        payload = payloadInfo;
    }

    // Holders that support likes expose setIsLiked(boolean); others are skipped
    @Override
    public void run() {
        try {
            Class clazz = holder.getClass();
            Method method = clazz.getMethod("setIsLiked", boolean.class);
            method.invoke(holder, payload.done);
        } catch (Exception e) {
        }
    }
}
