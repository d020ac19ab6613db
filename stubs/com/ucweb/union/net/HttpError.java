// Stand-in for the ucweb union ad SDK's HttpError.
package com.ucweb.union.net;

public class HttpError {
}
