/* Stand-in for the Blu-ray player's HAVi classes. */
package org.havi.ui;

public class HVideoConfiguration {
}
