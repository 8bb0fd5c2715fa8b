/*
 * Drives an interactive device management flow as a chain of non-cancelable AlertDialogs: a list
 * of the account's devices, a detail view for each device, and dialogs for rename, remove and
 * notify. The device list must be supplied through setSessionDevicesList before startSession,
 * which takes the root view from the client context and opens the list. Each request to the
 * session services returns an ObservableFuture whose listener reopens the list or the device
 * detail. The user therefore always lands on another dialog until pressing OK on the list, which
 * calls finishSession.
 */
package com.ts.mobile.sdk.util.defaults.sessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.DeviceInfo;
import com.ts.mobile.sdk.DeviceManagementAction;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIDeviceManagementSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceManagementSession implements UIDeviceManagementSession
{
	private static final String TAG = DeviceManagementSession.class.getName();
	
	/**
	 * Taken from the client context in startSession; its context backs every dialog, view and
	 * Geocoder, so no UI method works before startSession.
	 */
	private ViewGroup mRootView;
	/**
	 * Indexes here match the rows of the list dialog, so the list must not change between showing
	 * that dialog and a tap on it.
	 */
	private List<ManagedDevice> mDevices;
	/**
	 * Set in startSession; all remove, rename, identify, refresh and finish requests go through
	 * it.
	 */
	private DeviceManagementSessionServices mDeviceManagementServices;
	
	/**
	 * Keeps the given list reference as is; showDevicesList reads it each time it opens, so a
	 * later call here changes what the next list dialog shows.
	 */
	@Override
	public void setSessionDevicesList(@NonNull List<ManagedDevice> devices)
	{
		mDevices = devices;
	}
	
	/**
	 * Only the root view is taken from clientContext; policyAction is not used here.
	 */
	@Override
	public void startSession(@NonNull DeviceManagementSessionServices deviceManagementServices, @NonNull PolicyAction policyAction, @NonNull Map<String, Object> clientContext)
	{
		Log.d(TAG, "starting device management session");
		
		// The root view is resolved once per session and kept, so later dialogs open on the same
		// context.
		mRootView = DefaultUIHandler.hostingContextFromClientContext().getRootView(clientContext);
		mDeviceManagementServices = deviceManagementServices;
		
		showDevicesList();
	}
	
	@Override
	public void endSession()
	{
		Log.d(TAG, "ending device management session");
	}
	
	/**
	 * Builds one label per device from its name and marks the current device, then shows the list;
	 * an empty device list gives a dialog with only the buttons.
	 */
	private void showDevicesList() {
		
		CharSequence[] labels = new CharSequence[mDevices.size()];
		for (int i = 0; i < mDevices.size(); i++) {
			DeviceInfo deviceInfo = mDevices.get(i).getInfo();
			
			labels[i] = deviceInfo.getName();
			if (deviceInfo.getIsCurrent()) {
				labels[i] = labels[i] + " (this device)";
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mRootView.getContext())
				.setTitle("Devices")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						showOneDevice(mDevices.get(i));
					}
				})
				.setNeutralButton("Refresh", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is not reshown here; refreshDevicesList reopens it once the
						// request settles.
						refreshDevicesList();
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK is the only way out of the flow, and it ends the session rather than
						// just closing the dialog.
						mDeviceManagementServices.finishSession();
					}
				}).setCancelable(false);
		
		builder.show();
		
	}
	
	/**
	 * Shows the device's details as two-line rows. Buttons depend on getAvailableActions: Remove
	 * when that action is offered, otherwise a confirmed removal if this is the current device,
	 * and Notify when Identify is offered. OK returns to the list.
	 */
	private void showOneDevice(final ManagedDevice device) {
		
		DeviceInfo info = device.getInfo();
		
		final List<Pair<String, String>> list = new ArrayList<>();
		// Row 0 must stay the name row, because the item click listener treats position 0 as the
		// rename trigger.
		list.add(Pair.create("Name:", info.getName() + "\nClick to rename"));
		list.add(Pair.create("Status:", info.getStatus().name()));
		list.add(Pair.create("Model:", info.getModel()));
		list.add(Pair.create("Used:", info.getUseCount() + " times"));
		list.add(Pair.create("Registered at:", calendarToString(info.getRegistered())));
		list.add(Pair.create("Last access at:", calendarToString(info.getLastAccess())));
		list.add(Pair.create("Last bind at:", calendarToString(info.getLastBind())));
		
		// May block on reverse geocoding; first is an address line or "unknown", and second is the
		// location attributes or null.
		Pair<String, String> lastLocation = getLastLocationAddress(info);
		
		list.add(Pair.create("Last location:", lastLocation.first));
		
		// The attributes row appears only when geocoding returned an address.
		if (lastLocation.second != null)
		{
			list.add(Pair.create("Last location attributes:", lastLocation.second));
		}
		
		// Created before the dialog and filled with its adapter only after show.
		final ListView listView = new ListView(mRootView.getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(mRootView.getContext())
				.setCancelable(false)
				.setTitle(info.getName())
				.setView(listView)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDevicesList();
					}
				});
		
		List<DeviceManagementAction> actions = device.getAvailableActions();
		
		// A Remove action from the server takes precedence; the current-device branch below
		// applies only when that action is absent.
		if (actions.contains(DeviceManagementAction.Remove)) {
			
			builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The detail dialog closes before the request; the listener reopens the list
					// on success or this device's detail after an error.
					dialog.dismiss();
					
					mDeviceManagementServices.removeDevice(device, null).addListener ( new ObservableFuture.Listener<Boolean, AuthenticationError>() {
						@Override
						public void onComplete( Boolean value )
						{
							Log.d(TAG, "enable device success");
							// The list is rebuilt from mDevices as it stands now; this method does
							// not alter that field.
							showDevicesList();
						}
						
						@Override
						public void onReject( AuthenticationError e )
						{
							new AlertDialog.Builder(mRootView.getContext())
									.setTitle("Devices Management Failure")
									.setMessage("The application received an error report from the authentication process: "+e)
									.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick( DialogInterface dialog, int which )
										{
											showOneDevice(device);
										}
									}).setCancelable(false).show();
						}
					} );
				}
			});
		}
		else if (device.getInfo().getIsCurrent()) {
			// The current device can still be unbound, after an explicit confirmation
			builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing the current device needs a second dialog; OK sits on the negative
					// button and Cancel on the positive one, and Cancel returns to the detail
					// view.
					dialog.dismiss();
					
					new AlertDialog.Builder(mRootView.getContext())
							.setCancelable(false)
							.setTitle("Remove Current Device")
							.setMessage("You are about to unbind the current device from your account. You will be logged out of the current session, " +
							                    "and user settings and authenticator will be removed. To use this device again, you will have to register it again with the service. Click OK to continue " +
							                    "or Cancel to abort this operation.")
							.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On success this call also ends the session, so no dialog is
									// reopened; only a failure returns to the detail view, after a
									// toast.
									mDeviceManagementServices.removeCurrentDeviceAndFinishSession(null).addListener ( new ObservableFuture.Listener<Boolean, AuthenticationError>() {
										@Override
										public void onComplete( Boolean value )
										{
											Log.d(TAG, "this device removed successfully");
										}
										
										@Override
										public void onReject( AuthenticationError e )
										{
											Toast.makeText(mRootView.getContext(), "Operation failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
											showOneDevice(device);
										}
									} );
								}
							})
							.setPositiveButton(android.R.string.cancel, (dialog1, which1) -> showOneDevice(device))
							.show();
				}
			});
			
		}
		
		// Notify can sit beside either kind of Remove button; it returns to this device's detail
		// on success, or through an error dialog on failure.
		if (actions.contains(DeviceManagementAction.Identify)) {
			builder.setPositiveButton("Notify", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							mDeviceManagementServices.identifyDevice(device, null).addListener ( new ObservableFuture.Listener<Boolean, AuthenticationError>()
							{
								@Override
								public void onComplete( Boolean _success )
								{
									Log.d(TAG, "identify device success");
									showOneDevice(device);
								}
								
								@Override
								public void onReject( AuthenticationError e )
								{
									new AlertDialog.Builder(mRootView.getContext())
											.setTitle("Devices Management Failure")
											.setMessage("The application received an error report from the authentication process: "+e)
											.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick( DialogInterface dialog, int which )
												{
													showOneDevice(device);
												}
											}).setCancelable(false).show();
								}
							} );
						}
					});
		}
		
		// The shown dialog is kept so that the item click listener can dismiss it when rename
		// starts.
		final AlertDialog dialog = builder.show();
		
		// getCount is overridden to return the size of the local list, since nothing is added to
		// the adapter itself; getView reads rows straight from that list.
		listView.setAdapter(new ArrayAdapter<Pair<String, String>>(mRootView.getContext(), android.R.layout.simple_list_item_2) {
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				
				// Reuses a recycled row view when one is given, otherwise inflates the stock
				// two-line layout; text1 gets the label and text2 the value.
				if (view == null) {
					LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
					view = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				
				TextView textView1 = view.findViewById(android.R.id.text1);
				TextView textView2 = view.findViewById(android.R.id.text2);
				
				Pair<String, String> pair = list.get(position);
				
				textView1.setText(pair.first);
				textView2.setText(pair.second);
				
				return view;
			}
			
		});
		
		// The first row holds the name and opens the rename dialog
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on any other row do nothing.
				if (position == 0) {
					renameDevice(device);
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Asks for a new name in an EditText and sends the text as typed, even when empty; both
	 * success and failure lead back to the device detail.
	 */
	private void renameDevice(final ManagedDevice device) {
		DeviceInfo info = device.getInfo();
		
		final EditText et = new EditText(mRootView.getContext());
		et.setHint("New name");
		
		new AlertDialog.Builder(mRootView.getContext())
			.setCancelable(false)
			.setTitle("Set device name for " + info.getModel())
			.setView(et)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					showOneDevice(device);
				}
			})
			.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					mDeviceManagementServices.renameDevice(device, et.getText().toString(), null).addListener( new ObservableFuture.Listener<Boolean, AuthenticationError>() {
						@Override
						public void onComplete(Boolean value) {
							// The detail view is reopened only after the rename request settles.
							dialog.dismiss();
							showOneDevice(device);
						}
						
						@Override
						public void onReject(AuthenticationError e) {
							dialog.dismiss();
							new AlertDialog.Builder(mRootView.getContext())
									.setTitle("Devices Management Failure")
									.setMessage("The application received an error report from the authentication process: "+e)
									.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											showOneDevice(device);
										}
									}).setCancelable(false).show();
						}
					});
				}
			})
			.show();
	}
	
	/**
	 * Formats only the date part, in the short style of the default locale and the default time
	 * zone, so no time of day is shown; a null Calendar throws at getTime.
	 */
	private static String calendarToString(Calendar c) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		return format.format(c.getTime());
	}
	
	// Reverse-geocodes the last access location; falls back to "unknown" on any failure
	private Pair<String, String> getLastLocationAddress(DeviceInfo _info)
	{
		try {

			// A null location or attributes object throws here, and the catch below turns that
			// into the unknown result.
			Log.e(TAG, "location for " + _info.getName() + " is " + _info.getLastAccessLocation().toString());
			Log.e(TAG, "location attributes for " + _info.getLastAccessLocationAttributes().getCountry() + " " + _info.getLastAccessLocationAttributes().getState() + " " + _info.getLastAccessLocationAttributes().getCity());

			double latitude = _info.getLastAccessLocation().getLatitude();
			double longitude = _info.getLastAccessLocation().getLongitude();

			Geocoder geocoder = new Geocoder(mRootView.getContext(), Locale.getDefault());

			// Asks for at most one match, and only that match's first address line is used.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

			if (!addresses.isEmpty())
			{
				// The second element joins country, state and city with single spaces.
				return Pair.create(addresses.get(0).getAddressLine(0), _info.getLastAccessLocationAttributes().getCountry() + " " + _info.getLastAccessLocationAttributes().getState() + " " + _info.getLastAccessLocationAttributes().getCity());
			}
		} catch (Exception e) {
			Log.e(TAG, "could not get location", e);
		}

		String unknown = "unknown";
		Log.e(TAG, String.format("unknown location."));
		// The null second element tells showOneDevice to leave out the attributes row.
		return Pair.create(unknown, null);
	}
	
	/**
	 * Both outcomes reopen the list; a failure shows a toast with the error first.
	 */
	private void refreshDevicesList()
	{
		mDeviceManagementServices.requestRefreshDevices().addListener (new ObservableFuture.Listener<Boolean, AuthenticationError>() {
			@Override
			public void onComplete( @NonNull Boolean value )
			{
				Log.d(TAG, "refresh devices list success");
				showDevicesList();
			}
			
			@Override
			public void onReject( @NonNull AuthenticationError _error )
			{
				Toast.makeText(mRootView.getContext(), "devices list refresh failed: " + _error, Toast.LENGTH_LONG).show();
				showDevicesList();
			}
		} );
	}
	
}
