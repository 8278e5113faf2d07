// Stand-in for the messaging SDK interface com.tencent.mm.sdk.openapi.IWXAPI: only a field's type in this app, so no members.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
