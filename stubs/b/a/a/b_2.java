/* Stand-in, with c_2, for the rating prompt MainActivity calls under obfuscated names: b_2 hears
 * of a rating below the bound, as the e-mail to support is opened. */
package b.a.a;

public interface b_2 {
	void a(float rating);
}
