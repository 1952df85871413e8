package com.prisario.photoeditor.entity;

/**
 * The state of a background view that a panel hands on to the next one (the views keep it
 * through get/setBgParams). It holds nothing the callers read yet.
 */
public class BgParams {
}
