/*
 * Packs device replies into broadcast intents and sends them through the given context. Each
 * method builds one intent with a fixed action and a fixed set of extras, so receivers must read
 * the same PosApi keys. Nothing is kept between calls.
 */
package android.posapi;

import android.content.Context;
import android.content.Intent;

/** Sends PosApi's device replies as broadcasts, under the actions and extra keys PosApi declares. */
public class PosBroadcastSender {

    /**
     * The data and len values are put as given and travel as separate extras, so a receiver gets
     * the length apart from the array, which may be null.
     */
    public static void sendPosCommStatus(Context context, int cmdFlag, int state, byte[] data, int len) {
        Intent intent = new Intent(PosApi.ACTION_POS_COMM_STATUS);
        intent.putExtra(PosApi.KEY_CMD_FLAG, cmdFlag);
        intent.putExtra(PosApi.KEY_CMD_STATUS, state);
        intent.putExtra(PosApi.KEY_CMD_DATA_BUFFER, data);
        intent.putExtra(PosApi.KEY_CMD_DATA_LENGTH, len);
        context.sendBroadcast(intent);
    }

    public static void sendPosKeyEvent(Context context, String keyValue) {
        Intent intent = new Intent(PosApi.ACTION_POS_KEY_EVENT);
        intent.putExtra(PosApi.KEY_KEY_VALUE, keyValue);
        context.sendBroadcast(intent);
    }

    public static void sendPosUpdateFontsStatus(Context context, int state, int progress) {
        Intent intent = new Intent(PosApi.ACTION_POS_UPDATE_FONTS_STATUS);
        intent.putExtra(PosApi.KEY_POS_STATUS, state);
        intent.putExtra(PosApi.KEY_POS_UPDATE_PROGRESS, progress);
        context.sendBroadcast(intent);
    }
}
