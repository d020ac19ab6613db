// Stand-in for Fabric's Kit: the base of a Fabric SDK kit.
package io.fabric.sdk.android;

public abstract class Kit {
}
