/* Stand-in for the rating prompt MainActivity shows (with StoreRatingListener, MailRatingListener): it
 * counts the launches and, once due, asks for a star rating in a dialog; a rating at or above the
 * bound opens the store page, a lower one an e-mail to support. Once answered it is not asked again. */
package rateprompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class RatePrompt {
	private final Context context;
	private final String supportEmail;
	private final SharedPreferences prefs;
	private String message, title;
	private boolean force;
	private int upperBound;
	private StoreRatingListener storeListener;
	private MailRatingListener mailListener;

	public RatePrompt(Context context, String supportEmail) {
		this.context = context;
		this.supportEmail = supportEmail;
		prefs = context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// force mode: the dialog cannot be dismissed without an answer
	public void setForceMode(boolean force) {
		this.force = force;
	}

	public void setUpperBound(int upperBound) {
		this.upperBound = upperBound;
	}

	public void setStoreListener(StoreRatingListener storeListener) {
		this.storeListener = storeListener;
	}

	public void setMailListener(MailRatingListener mailListener) {
		this.mailListener = mailListener;
	}

	public void showAfter(int launches) {
		int count = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", count).commit();
		if (count >= launches && !prefs.getBoolean("answered", false)) {
			show();
		}
	}

	private void show() {
		final RatingBar ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setView(frame)
				.setCancelable(!force)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						float rating = ratingBar.getRating();
						prefs.edit().putBoolean("answered", true).commit();
						if (rating >= upperBound) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
							if (storeListener != null) {
								storeListener.onRating(rating);
							}
						} else {
							context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail)));
							if (mailListener != null) {
								mailListener.onRating(rating);
							}
						}
					}
				})
				.show();
	}
}
