package com.daltetra.dip.server.services;

import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.transactions.ifaces.Transaction;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Reads the instance-wide settings in a read transaction of its own (or the thread's). */
@Service
public class GeneralSettingsService {
    @Autowired
    private GeneralSettingsDAO generalSettingsDAO;

    @Autowired
    private TransactionService transactionService;

    public GeneralSettingsDAO.GeneralSettings read() throws IOException {
        try (Transaction t = transactionService.retrieveOrBeginRead()) {
            return generalSettingsDAO.get();
        }
    }
}
