package com.daltetra.dip.recipes.code.scala;

import com.daltetra.dip.cluster.IClusterDependentKernelsManager;

/** Manages Scala kernels */
public interface IScalaKernelsManager extends IClusterDependentKernelsManager<ScalaKernelHandle> {
		
}
