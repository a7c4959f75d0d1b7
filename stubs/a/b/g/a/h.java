// Stand-in for the support library's AppCompatActivity under the obfuscated name the code uses; it
// sits below a.b.f.a.f_2 so that fragments can hand out their host as an f_2.
package a.b.g.a;

public class h extends a.b.f.a.f_2 {
}
