// Stand-in for an unknown shrunk marker interface that UserAuthenticationRequired implements.
package Y;

public interface n_2 {
}
