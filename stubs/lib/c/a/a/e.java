/* Stand-in for the rating prompt library's listener: gets the button pressed. */
package c.a.a;

public interface e {
    void a(int which);
}
