package com.melretia.iredcn.common.model;

import java.io.Serializable;

/**
 * A promotion of the user's home answer.
 */
public class PromotionModel implements Serializable
{
}
