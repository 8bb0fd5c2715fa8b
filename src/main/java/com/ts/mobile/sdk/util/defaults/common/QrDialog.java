package com.ts.mobile.sdk.util.defaults.common;

import android.app.AlertDialog;
import android.util.Base64;
import android.view.ViewGroup;

import com.ts.common.internal.ui.utils.qr.ImageSamplingQrCodeChallenge;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.control.BaseCameraInputView;
import com.ts.mobile.sdk.control.QrCameraInputView;
import com.ts.sdk.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that shows the back camera and reads one QR code. The listener gets the code's bytes, or
 * a cancel when the user presses Cancel; a camera error is shown in the dialog until then.
 */
public class QrDialog
{
	public interface QrDialogListener
	{
		void onComplete(byte[] _decoded);

		void onCancel();
	}

	public QrDialog(ViewGroup _root, String _title, final QrDialogListener _listener)
	{
		final QrCameraInputView cameraView = new QrCameraInputView(_root.getContext());
		cameraView.setMinimumHeight((int) (300 * _root.getResources().getDisplayMetrics().density));

		// The message must be set here, or the dialog has no message line for the hints.
		final AlertDialog dialog = new AlertDialog.Builder(_root.getContext())
				.setTitle(_title)
				.setMessage(R.string._TS_otpauth_view_qr_hint_not_detected)
				.setView(cameraView)
				.setNegativeButton(android.R.string.cancel, (d, which) -> {
					cameraView.cancelSampling();
					_listener.onCancel();
				})
				.setCancelable(false)
				.create();

		cameraView.setListener(new BaseCameraInputView.Listener()
		{
			@Override
			public void onHintsChanged(List<String> _hintMsgs)
			{
				if (!_hintMsgs.isEmpty()) {
					dialog.setMessage(_hintMsgs.get(0));
				}
			}

			@Override
			public void onResponseCollected(CameraInputResponse _response)
			{
				// A response that failed to build never arrives, only its error; a null one is skipped.
				if (_response == null) {
					return;
				}
				cameraView.cancelSampling();
				dialog.dismiss();
				_listener.onComplete(Base64.decode(_response.getAcquisitionResponse().optString(QrCameraInputView.KEY_QR_RAW_RESULT), Base64.NO_WRAP));
			}

			@Override
			public void onResponseCollectionError(Throwable _error)
			{
				dialog.setMessage(_error.getMessage());
			}
		});

		try {
			cameraView.setAcquisitionChallenges(Collections.singletonList(new JSONObject().put("type", ImageSamplingQrCodeChallenge.sType)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		cameraView.setUseBackCamera(true);
		cameraView.setAcquisitionEnabled(true);
		dialog.show();
		cameraView.startSampling();
	}
}
