/*
 * Falls back to loading a web-link preview image when the animation callback reports failure. It
 * reads the image URL at graph.image from the stored JSON and loads it into the row's webLinkImage
 * view. If either key is missing, the JSONException is logged and no image is loaded.
 */
package com.pelbenix.messenger.adapter;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimationCallbacks;
import unnamed.ErrorLogger;
import unnamed.ImageRequestBuilder;

final class MsgServiceAdapter$13 extends AnimationCallbacks {
    final MsgServiceAdapter adapter;
    final JSONObject json;
    final MsgServiceAdapter$conversation_row_text_left holder;

    MsgServiceAdapter$13(MsgServiceAdapter adapter1, JSONObject jsonObject, MsgServiceAdapter$conversation_row_text_left viewHolder) {
        adapter = adapter1;
        json = jsonObject;
        holder = viewHolder;
    }

    @Override
    public void onFailure() {
        try {
            new ImageRequestBuilder().setUri(json.getJSONObject("graph").getString("image")).into(holder.webLinkImage);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }
}
