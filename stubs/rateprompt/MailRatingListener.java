/* Stand-in, with RatePrompt, for the rating prompt MainActivity shows: it hears of a rating below
 * the bound, as the e-mail to support is opened. */
package rateprompt;

public interface MailRatingListener {
	void onRating(float rating);
}
