# Runs a recipe's Python script: python-exec-wrapper.py SCRIPT [ARGS...].
# The script runs as __main__ with SCRIPT ARGS as its argv. When it fails, the error is written to
# error.json in the working folder ({"errorType", "message", "detailedMessage", "stackTrace"}) and the
# wrapper exits with code 1.
import json
import runpy
import sys
import traceback

script = sys.argv[1]
sys.argv = sys.argv[1:]
try:
    runpy.run_path(script, run_name="__main__")
except SystemExit as e:
    if e.code not in (None, 0):
        raise
except BaseException as e:
    with open("error.json", "w") as f:
        json.dump({"errorType": type(e).__name__, "message": str(e),
                   "detailedMessage": "%s: %s" % (type(e).__name__, e),
                   "stackTrace": traceback.format_exc()}, f)
    traceback.print_exc()
    sys.exit(1)
