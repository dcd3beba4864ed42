/*
 * Decides whether to show a one-time cookies notice and shows it. The notice is due when any of
 * three EU signals fires (SIM country, network country or time zone) and the stored notice flag is
 * still true. Closing the dialog sets that flag to false, so later shouldShowDialog calls return
 * false, and then reveals the grid's enter button.
 */
package bellatix.drawanime.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.util.TimeZone;

import bellatix.drawanime.R;
import bellatix.drawanime.presentation.list.GridActivity;

public class CookiesManager {

	/**
	 * The EU check runs first, so the stored preference is read only for devices flagged as EU.
	 */
	public static boolean shouldShowDialog(Activity activity) {
		return isEU(activity) && (PreferencesManager.getInstance(activity).showEuDialog());
	}

	public static void showDialog(final GridActivity activity) {
		// Avoids attaching a dialog window to an activity that is already going away.
		if (!activity.isFinishing()) {
			final TextView message = new TextView(activity);
			message.setPadding(10, 5, 10, 5);
			message.setText(R.string.cookies_mensaje);
			// Makes links inside the message text clickable.
			message.setMovementMethod(LinkMovementMethod.getInstance());

			// The dialog is not cancelable, so the neutral button is the only way out, and it
			// stores the flag before showing the enter button.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle("Cookies").setCancelable(false)
					.setView(message)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setNeutralButton(R.string.cookies_mensaje_cerrar,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PreferencesManager.getInstance(activity).setIsFirstOpen(false);
									activity.showEnterButton();
								}
							});
			builder.show();
		}
	}

	/**
	 * Each check can only set eu to true and none clears it, so the result is the OR of all three,
	 * and an exception in any check also counts as EU.
	 */
	private static boolean isEU(Activity activity) {
		// check if sim reports the user is in the EU
		boolean eu = false;

		try {
			final TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM
																	// country
																	// code is
																	// available
				if (EUCountry.contains(simCountry.toUpperCase())) {
					Log.i("Union Europea", "is EU User (sim)");
					eu = true;
				}
			}

		} catch (Exception e) {
			eu = true;
		}

		// check if network reports the user is in the EU
		try {
			final TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// skip CDMA phones and devices without a phone radio
			if ((tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
					&& (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)) {
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network
																				// country
																				// code
																				// is
																				// available
					if (EUCountry.contains(networkCountry.toUpperCase())) {
						Log.i("Union Europea", "is EU User (network)");
						eu = true;
					}
				}
			}
		} catch (Exception e) {
			eu = true;
		}

		// check if the time zone is European; short zone ids count as EU
		try {
			TimeZone tz = TimeZone.getDefault();
			String id = tz.getID();
			id = id.toLowerCase();
			// For example, "Europe/Madrid" has 13 characters and contains "euro", so it counts as
			// EU, while "America/New_York" is long enough but lacks "euro" and is not EU.
			if (id.length() >= 10) {
				if (id.contains("euro")) {
					Log.i("Union Europea", "is EU User (time)");
					eu = true;
				}
			} else {
				eu = true;
			}
		} catch (Exception e) {
			eu = true;
		}
		if (!eu) {
			Log.i("Union Europea", "NOT is EU User!!!!");
		}

		return eu;
	}

	private enum EUCountry {
		AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB, GF, PF, TF, EL, UK, ME, IS, AL, RS, TR, MK;

		/**
		 * Matches constant names without regard to case, so "es" and "ES" both match, and any code
		 * outside the list, such as "US", returns false.
		 */
		public static boolean contains(String test) {

			for (final EUCountry c : EUCountry.values()) {
				if (c.name().equalsIgnoreCase(test)) {
					return true;
				}
			}

			return false;
		}
	}
}
