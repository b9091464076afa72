/* Stand-in for the Blu-ray player's org.bluray.ui classes: no video is decoded, so no preference changes it. */
package org.bluray.ui;

public class BDVideoConfigTemplate {
	public static final int REQUIRED = 1;

	public void setPreference(int preference, Object object, int priority) {
	}
}
