# Stand-in for Spark's spark-submit (Spark and pyspark cannot be had here), for PySpark recipes.
# Takes spark-submit's arguments: --name N, --conf K=V (repeated), --files F1,F2, other --option VALUE
# pairs, then the Python application and its arguments. It runs the application with plain Python
# (PYSPARK_PYTHON, else python3) in the working folder, with the conf given as the environment
# variable DKU_SPARK_CONF (a JSON object), and exits with the application's code. No Spark runs.
import json
import os
import subprocess
import sys

args = sys.argv[1:]
conf = {}
while args and args[0].startswith("--"):
    option, value = args[0], args[1]
    args = args[2:]
    if option == "--conf":
        k, _, v = value.partition("=")
        conf[k] = v
if not args:
    sys.exit("spark-submit stand-in: no application given")
env = dict(os.environ, DKU_SPARK_CONF=json.dumps(conf))
sys.exit(subprocess.call([os.environ.get("PYSPARK_PYTHON", "python3")] + args, env=env))
