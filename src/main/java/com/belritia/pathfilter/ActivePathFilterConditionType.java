package com.belritia.pathfilter;

/** A Java enum, so that Guava's Enums.getIfPresent can look a constant up by name. */
public enum ActivePathFilterConditionType {
  All, Entity, Sampler, Dataview
}
