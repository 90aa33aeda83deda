package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A borrow order of files; the app declares it and reads nothing of it.
 */
public class OrderDiaoyue implements Serializable {
}
