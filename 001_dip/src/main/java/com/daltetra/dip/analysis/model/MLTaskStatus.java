package com.daltetra.dip.analysis.model;

/** What an ML task is doing: guessing its settings, training, and the models it holds. */
public interface MLTaskStatus {
}
