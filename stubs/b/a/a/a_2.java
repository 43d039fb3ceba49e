/* Stand-in, with c_2, for the rating prompt MainActivity calls under obfuscated names: a_2 hears
 * of a rating at or above the bound, as the store page is opened. */
package b.a.a;

public interface a_2 {
	void a(float rating);
}
