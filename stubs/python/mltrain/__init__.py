# Stand-in for the product's Python ML training module (the trainer the backend's PRNSTrainThread drives).
