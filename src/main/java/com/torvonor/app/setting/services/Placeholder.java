/*
 * An empty package-private class with no fields or methods.
 */
package com.torvonor.app.setting.services;

class Placeholder {
}
