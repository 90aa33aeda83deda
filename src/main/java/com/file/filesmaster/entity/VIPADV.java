package com.file.filesmaster.entity;

/**
 * A banner of the enterprise page; the same as the home page's.
 */
public class VIPADV extends Adv {
}
