package com.lorbera.framework.model;

import java.io.Serializable;

/**
 * Base of the models that travel in an Intent's extras.
 */
public class BaseModel implements Serializable {
}
