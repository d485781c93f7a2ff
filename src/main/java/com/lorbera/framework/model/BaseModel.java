package com.lorbera.framework.model;

import java.io.Serializable;

/**
 * The common base of the server's models; they travel in intents and bundles.
 */
public class BaseModel implements Serializable {
}
