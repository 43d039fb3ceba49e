/* Stand-in, with RatePrompt, for the rating prompt MainActivity shows: it hears of a rating at or
 * above the bound, as the store page is opened. */
package rateprompt;

public interface StoreRatingListener {
	void onRating(float rating);
}
