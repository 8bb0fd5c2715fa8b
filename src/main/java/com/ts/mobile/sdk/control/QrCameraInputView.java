/*
 * QR code variant of the camera input view: it packages the sampled bytes as Base64 text in a JSON
 * payload and turns sampler hint codes into localized messages.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.impl.CameraInputResponseImpl;
import com.ts.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QrCameraInputView extends BaseCameraInputView{

    /**
     * Public so that readers of the payload can look up the Base64 result under the same key.
     */
    public static final String KEY_QR_RAW_RESULT = "raw_result";

    private static final String TAG = Log.getLogTag(BaseCameraInputView.class);

    public QrCameraInputView(final Context context) {
        super(context);
    }

    public QrCameraInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCameraInputView(final Context context,
                                final AttributeSet attrs,
                                final int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    protected CameraInputResponseImpl createCameraInputResponse(final byte[] sampled) throws Exception {
        JSONObject payloadJson = new JSONObject();
        // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
        payloadJson.put(KEY_QR_RAW_RESULT, Base64.encodeToString(sampled, Base64.NO_WRAP));
        return new CameraInputResponseImpl(payloadJson);
    }

    @Override
    protected List<String> localizeHints(List<Integer> hints){

        List<String> hintMsgs = new ArrayList<>();

        // Only code 0 has a message; other codes are logged and dropped, so for hints [0, 5] the
        // result holds a single string.
        for (Integer hint : hints) {
            switch (hint) {
                // Hint 0: no QR code detected
                case 0:
                    hintMsgs.add(getContext().getString(R.string._TS_otpauth_view_qr_hint_not_detected));
                    break;
                default:
                    Log.e(TAG, "localizeHints() unknown hint number: " + hint);
                    break;
            }
        }

        return hintMsgs;
    }
}
