package com.ts.mobile.sdkhost;

/**
 * The script core's embedding side: receives the host it runs on.
 */
public interface TarsusEmbedding {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TarsusEmbedding";

    void setTarsusHost(TarsusHost host);
}
