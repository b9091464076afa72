/* Stand-in for the Blu-ray player's org.davic.resources classes. */
package org.davic.resources;

public interface ResourceProxy {
}
