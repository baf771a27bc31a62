/*
 * Callback pair reporting whether billing setup succeeded or failed.
 */
package nl.norlarix.interfaces;

public interface BillingSetupInterface {
	public void onSuccess();
	public void onFailure();
}
