// Stand-in for the Mono runtime's Java side: the interface by which a JCW keeps managed references alive.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference(Object obj);

	void monodroidClearReferences();
}
