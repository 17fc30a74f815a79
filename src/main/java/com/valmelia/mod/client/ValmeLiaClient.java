/*
 * Provides the Fabric client entrypoint, whose client initialization hook does nothing.
 */
package com.valmelia.mod.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entrypoint for Fabric.
 */
public class ValmeLiaClient implements ClientModInitializer {

	/**
	 * Fabric calls this at client startup; the empty body registers nothing.
	 */
	@Override
	public void onInitializeClient() {
	}
}
