package com.daltetra.dip.containers.exec;

/** Where an object's code runs: locally or in a container. */
public class ContainerExecSelection {
}
