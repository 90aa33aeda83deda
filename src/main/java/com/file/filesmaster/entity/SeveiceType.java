package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * The service type an order confirmation may carry; the app reads nothing of it.
 */
public class SeveiceType implements Serializable {
}
