package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * Reply of vtouch_about. No caller reads its fields.
 */
public class About implements Serializable {
}
