"""Stand-in: document extraction server (see server.py)."""
