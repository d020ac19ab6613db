// Stand-in for the ucweb union ad SDK's ResponseBody.
package com.ucweb.union.net;

import java.io.IOException;

public abstract class ResponseBody {
    public abstract byte[] bytes() throws IOException;
}
