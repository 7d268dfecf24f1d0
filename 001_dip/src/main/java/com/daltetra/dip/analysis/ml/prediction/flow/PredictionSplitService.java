package com.daltetra.dip.analysis.ml.prediction.flow;

import org.springframework.stereotype.Service;

/** Makes the train/test splits of prediction training recipes. Nothing of it is called yet. */
@Service
public class PredictionSplitService {
}
