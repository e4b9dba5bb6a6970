package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * Reply of the app-store recommendation call. No caller reads its fields.
 */
public class Appstore_recommend implements Serializable {
}
