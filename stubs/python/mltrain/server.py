"""Stand-in for the product's Python ML training module, driven by PRNSTrainThread (Java).

Runs as ``python3 -u -m mltrain.server``. Reads one JSON command a line on stdin:
{"function", "sessionFolder", "preprocessingFolder", "modelFolder"}; trains that model and answers
one JSON line {"ok", "error", "cpuTimeMs", "peakMemoryBytes"} on stdout. Ends at end of input.
The function "evaluate" (with "preprocessingFolder", "modelFolder", "inputPath", "columns",
"scoredPath") scores the csv1 rows of inputPath with the model's saved parameters into scoredPath
(the input columns, then the prediction columns) and also answers {"columns", "metrics"}: the
metrics of the prediction type, on the rows that have a target.

What it reads (written by the Java side):
- <session>/split_ref.json {"splitInstanceId"} -> <mltask>/splits/<id>/split.json (SplitDesc: schema,
  format "csv1" = tab-separated, no header, trainPath/testPath or fullPath relative to the split folder);
- <preprocessing>/core_params.json (prediction_type, target_variable), rpreprocessing_params.json
  (per_feature {column: {role, type}}, target_remapping);
- <model>/rmodeling_params.json.
What it writes: <model>/actual_params.json {"resolved", "other"}, perf.json, iperf.json,
model_params.json (what scoring needs: preprocessing steps, weights, target mapping) and
<preprocessing>/preprocessing_report.json.

Only the standard library is used: numeric features are imputed with their train mean and
standardised, categories dummy-encoded; REGRESSION is fitted by least squares (normal equations,
Gaussian elimination), BINARY_CLASSIFICATION by logistic regression (Newton / IRLS).
"""
import csv
import json
import math
import os
import resource
import sys
import time


def _load(path):
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def _dump(obj, path):
    with open(path, "w", encoding="utf-8") as f:
        json.dump(obj, f, indent=2)


def read_split(session_folder):
    ref = _load(os.path.join(session_folder, "split_ref.json"))
    split_folder = os.path.join(session_folder, "..", "..", "splits", ref["splitInstanceId"])
    desc = _load(os.path.join(split_folder, "split.json"))
    if desc.get("format") != "csv1":
        raise ValueError("Unsupported split format: %s" % desc.get("format"))
    names = [c["name"] for c in desc["schema"]["columns"]]

    def rows(rel):
        return read_csv1(os.path.join(split_folder, rel), names)

    if desc.get("trainPath"):
        return rows(desc["trainPath"]), rows(desc["testPath"])
    full = rows(desc["fullPath"])
    return full, full


def read_csv1(path, names):
    with open(path, encoding="utf-8", newline="") as f:
        return [dict(zip(names, r)) for r in csv.reader(f, delimiter="\t")]


class Preprocessor:
    """Mean imputation and standardisation of numerics, dummies of categories (from the train set)."""

    def __init__(self, per_feature, train):
        self.steps, self.features = [], []
        self.report = {"categoricalEncodings": {}}
        for name in sorted(per_feature):
            p = per_feature[name]
            if p.get("role") != "INPUT":
                continue
            if p.get("type") == "CATEGORY":
                counts = {}
                for r in train:
                    counts[r.get(name, "")] = counts.get(r.get(name, ""), 0) + 1
                values = sorted(counts)
                self.steps.append((name, values, None, None))
                self.features += ["dummy:%s:%s" % (name, v) for v in values]
                self.report["categoricalEncodings"][name] = {"values": values, "counts": [counts[v] for v in values]}
            else:
                xs = [float(r[name]) for r in train if _is_number(r.get(name))]
                mean = sum(xs) / len(xs) if xs else 0.0
                std = math.sqrt(sum((x - mean) ** 2 for x in xs) / len(xs)) if xs else 0.0
                self.steps.append((name, None, mean, std or 1.0))
                self.features.append(name)

    @classmethod
    def from_steps(cls, steps):
        pre = cls({}, [])
        pre.steps = steps
        return pre

    def transform(self, row):
        out = []
        for name, values, mean, std in self.steps:
            if values is not None:
                out += [1.0 if row.get(name, "") == v else 0.0 for v in values]
            else:
                v = float(row[name]) if _is_number(row.get(name)) else mean
                out.append((v - mean) / std)
        return out


def _is_number(v):
    try:
        float(v)
        return v != ""
    except (TypeError, ValueError):
        return False


def _solve(a, b):
    """Solves a x = b by Gaussian elimination with partial pivoting."""
    n = len(b)
    m = [row[:] + [b[i]] for i, row in enumerate(a)]
    for col in range(n):
        piv = max(range(col, n), key=lambda r: abs(m[r][col]))
        m[col], m[piv] = m[piv], m[col]
        if abs(m[col][col]) < 1e-12:
            raise ValueError("Singular design matrix")
        for r in range(n):
            if r != col:
                f = m[r][col] / m[col][col]
                for c in range(col, n + 1):
                    m[r][c] -= f * m[col][c]
    return [m[i][n] / m[i][i] for i in range(n)]


def _design(x):
    return [[1.0] + r for r in x]


def fit_least_squares(x, y, ridge=1e-8):
    d = _design(x)
    k = len(d[0])
    xtx = [[sum(r[i] * r[j] for r in d) + (ridge if i == j and i > 0 else 0.0) for j in range(k)] for i in range(k)]
    xty = [sum(r[i] * yi for r, yi in zip(d, y)) for i in range(k)]
    return _solve(xtx, xty)


def _sigmoid(z):
    return 1.0 / (1.0 + math.exp(-z)) if z >= 0 else math.exp(z) / (1.0 + math.exp(z))


def fit_logistic(x, y, ridge=1e-4, iterations=50):
    d = _design(x)
    k = len(d[0])
    w = [0.0] * k
    for _ in range(iterations):
        p = [_sigmoid(sum(wi * xi for wi, xi in zip(w, r))) for r in d]
        grad = [sum((pi - yi) * r[i] for r, pi, yi in zip(d, p, y)) + ridge * w[i] for i in range(k)]
        hess = [[sum(pi * (1 - pi) * r[i] * r[j] for r, pi in zip(d, p)) + (ridge if i == j else 0.0) for j in range(k)] for i in range(k)]
        step = _solve(hess, grad)
        w = [wi - si for wi, si in zip(w, step)]
        if max(abs(s) for s in step) < 1e-9:
            break
    return w


def _predict(w, x):
    return [w[0] + sum(wi * xi for wi, xi in zip(w[1:], r)) for r in x]


def regression_perf(y, pred):
    n = len(y)
    my, mp = sum(y) / n, sum(pred) / n
    res = [a - b for a, b in zip(y, pred)]
    mse = sum(r * r for r in res) / n
    var_y = sum((a - my) ** 2 for a in y) / n
    var_p = sum((b - mp) ** 2 for b in pred) / n
    mres = sum(res) / n
    var_res = sum((r - mres) ** 2 for r in res) / n
    cov = sum((a - my) * (b - mp) for a, b in zip(y, pred)) / n
    return {"metrics": {
        "evs": 1 - var_res / var_y if var_y else 0.0,
        "mae": sum(abs(r) for r in res) / n,
        "mse": mse,
        "rmse": math.sqrt(mse),
        "r2": 1 - mse / var_y if var_y else 0.0,
        "pearson": cov / math.sqrt(var_y * var_p) if var_y and var_p else 0.0,
    }}


def classification_perf(y, proba, threshold=0.5):
    pred = [1 if p >= threshold else 0 for p in proba]
    tp = sum(1 for a, b in zip(y, pred) if a == 1 and b == 1)
    fp = sum(1 for a, b in zip(y, pred) if a == 0 and b == 1)
    fn = sum(1 for a, b in zip(y, pred) if a == 1 and b == 0)
    precision = tp / (tp + fp) if tp + fp else 0.0
    recall = tp / (tp + fn) if tp + fn else 0.0
    pos = [p for p, a in zip(proba, y) if a == 1]
    neg = [p for p, a in zip(proba, y) if a == 0]
    pairs = sum((1.0 if p > q else 0.5 if p == q else 0.0) for p in pos for q in neg)
    eps = 1e-15
    return {
        "usedThreshold": threshold,
        "tiMetrics": {
            "auc": pairs / (len(pos) * len(neg)) if pos and neg else 0.0,
            "logLoss": -sum(math.log(min(max(p if a == 1 else 1 - p, eps), 1)) for p, a in zip(proba, y)) / len(y),
        },
        "perCut": {
            "accuracy": sum(1 for a, b in zip(y, pred) if a == b) / len(y),
            "precision": precision,
            "recall": recall,
            "f1": 2 * precision * recall / (precision + recall) if precision + recall else 0.0,
        },
    }


def train(cmd):
    pp_folder, model_folder = cmd["preprocessingFolder"], cmd["modelFolder"]
    core = _load(os.path.join(pp_folder, "core_params.json"))
    rpp = _load(os.path.join(pp_folder, "rpreprocessing_params.json"))
    modeling = _load(os.path.join(model_folder, "rmodeling_params.json"))
    train_rows, test_rows = read_split(cmd["sessionFolder"])
    target, ptype = core["target_variable"], core["prediction_type"]
    pre = Preprocessor(rpp.get("per_feature", {}), train_rows)
    train_rows = [r for r in train_rows if r.get(target, "") != ""]
    test_rows = [r for r in test_rows if r.get(target, "") != ""]
    x_train = [pre.transform(r) for r in train_rows]
    x_test = [pre.transform(r) for r in test_rows]
    start = time.time()
    mapping = None
    if ptype == "REGRESSION":
        algorithm = "LEAST_SQUARES"
        y_train = [float(r[target]) for r in train_rows]
        y_test = [float(r[target]) for r in test_rows]
        w = fit_least_squares(x_train, y_train)
        perf = regression_perf(y_test, _predict(w, x_test))
        score = perf["metrics"]["r2"]
    elif ptype == "BINARY_CLASSIFICATION":
        algorithm = "LOGISTIC_REGRESSION"
        mapping = {m["sourceValue"]: m["mappedValue"] for m in (rpp.get("target_remapping") or [])}
        if not mapping:
            mapping = {v: i for i, v in enumerate(sorted({r[target] for r in train_rows}))}
        y_train = [mapping[r[target]] for r in train_rows]
        y_test = [mapping[r[target]] for r in test_rows]
        w = fit_logistic(x_train, y_train)
        perf = classification_perf(y_test, [_sigmoid(z) for z in _predict(w, x_test)])
        score = perf["tiMetrics"]["auc"]
    else:
        raise ValueError("Prediction type not handled by this trainer: %s" % ptype)
    fit_time = time.time() - start
    perf["processed_feature_names"] = pre.features
    total = sum(abs(c) for c in w[1:]) or 1.0
    iperf = {
        "lmCoefficients": {"variables": pre.features, "coefs": w[1:], "interceptCoef": w[0]},
        "rawImportance": {"variables": pre.features, "importances": [abs(c) / total for c in w[1:]]},
        "modelInputNRows": len(x_train),
        "modelInputNCols": len(pre.features),
        "usedGridSearch": False,
        "gridSize": 1,
        "gridBestScore": score,
        "gridCells": [{"params": {}, "score": score, "fitTime": fit_time}],
    }
    if ptype == "BINARY_CLASSIFICATION":
        iperf["probaAware"] = True
    _dump(pre.report, os.path.join(pp_folder, "preprocessing_report.json"))
    _dump({"steps": pre.steps, "weights": w, "mapping": mapping}, os.path.join(model_folder, "model_params.json"))
    _dump(perf, os.path.join(model_folder, "perf.json"))
    _dump(iperf, os.path.join(model_folder, "iperf.json"))
    _dump({"resolved": {"algorithm": modeling.get("algorithm")},
           "other": {"trainedAs": algorithm, "function": cmd.get("function"), "nFeatures": len(pre.features)}},
          os.path.join(model_folder, "actual_params.json"))


def evaluate(cmd):
    core = _load(os.path.join(cmd["preprocessingFolder"], "core_params.json"))
    target, ptype = core["target_variable"], core["prediction_type"]
    if ptype not in ("REGRESSION", "BINARY_CLASSIFICATION"):
        raise ValueError("Prediction type not handled by this trainer: %s" % ptype)
    saved = _load(os.path.join(cmd["modelFolder"], "model_params.json"))
    names = cmd["columns"]
    rows = read_csv1(cmd["inputPath"], names)
    pre = Preprocessor.from_steps(saved["steps"])
    z = _predict(saved["weights"], [pre.transform(r) for r in rows])
    known = [i for i, r in enumerate(rows) if r.get(target, "") != ""]
    if ptype == "REGRESSION":
        columns, scored = ["prediction"], [[v] for v in z]
        metrics = regression_perf([float(rows[i][target]) for i in known], [z[i] for i in known])["metrics"]
    else:
        mapping = saved["mapping"]
        labels = sorted(mapping, key=mapping.get)
        proba = [_sigmoid(v) for v in z]
        columns = ["prediction"] + ["proba_" + label for label in labels]
        scored = [[labels[1 if p >= 0.5 else 0], 1 - p, p] for p in proba]
        perf = classification_perf([mapping[rows[i][target]] for i in known], [proba[i] for i in known])
        metrics = dict(perf["tiMetrics"], **perf["perCut"])
    with open(cmd["scoredPath"], "w", encoding="utf-8", newline="") as f:
        out = csv.writer(f, delimiter="\t", lineterminator="\n")
        for r, s in zip(rows, scored):
            out.writerow([r.get(n, "") for n in names] + s)
    return {"columns": columns, "metrics": metrics}


def usage():
    ru = resource.getrusage(resource.RUSAGE_SELF)
    # ru_maxrss is in kilobytes on Linux
    return {"cpuTimeMs": int((ru.ru_utime + ru.ru_stime) * 1000), "peakMemoryBytes": ru.ru_maxrss * 1024}


def main():
    for line in sys.stdin:
        if not line.strip():
            continue
        try:
            cmd = json.loads(line)
            reply = dict((evaluate if cmd.get("function") == "evaluate" else train)(cmd) or {}, ok=True)
        except Exception as e:  # the failure goes back to the Java side, the process keeps serving
            print("Training failed: %r" % e, file=sys.stderr)
            reply = {"ok": False, "error": "%s: %s" % (type(e).__name__, e)}
        reply.update(usage())
        sys.stdout.write(json.dumps(reply) + "\n")
        sys.stdout.flush()


if __name__ == "__main__":
    main()
