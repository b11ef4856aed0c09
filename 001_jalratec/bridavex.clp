;;; Bridavex: recommends board and card games for an evening. The window shows the one
;;; UI-state fact; each answer comes back as (<relation-asserted> <answer>). display, the
;;; answers and the items are keys of BridavexResources.

(deftemplate UI-state
   (slot display)
   (slot relation-asserted)
   (multislot answers)
   (slot answer-type (default radio))
   (slot state (default middle))
   (multislot items))

(deftemplate game
   (slot name)
   (multislot players)
   (multislot length)
   (multislot kind))

(deffacts games
   (game (name szachy) (players dwie) (length dluga) (kind strategia))
   (game (name warcaby) (players dwie) (length krotka) (kind strategia))
   (game (name go) (players dwie) (length dluga) (kind strategia))
   (game (name brydz) (players cztery) (length dluga) (kind strategia towarzyska))
   (game (name chinczyk) (players dwie trzy cztery) (length krotka) (kind losowa))
   (game (name makao) (players dwie trzy cztery wiecej) (length krotka) (kind losowa towarzyska))
   (game (name kalambury) (players wiecej) (length krotka dluga) (kind towarzyska)))

(defrule start
   =>
   (assert (UI-state (display start-info) (relation-asserted start) (state initial))))

(defrule ask-players
   ?u <- (UI-state (state initial))
   =>
   (modify ?u (display ile-graczy) (relation-asserted gracze)
              (answers dwie trzy cztery wiecej) (state middle)))

(defrule ask-length
   ?u <- (UI-state (relation-asserted gracze))
   (gracze ?)
   =>
   (modify ?u (display ile-czasu) (relation-asserted czas) (answers krotka dluga)))

(defrule ask-kind
   ?u <- (UI-state (relation-asserted czas))
   (czas ?)
   =>
   (modify ?u (display jaka-gra) (relation-asserted rodzaj)
              (answers strategia losowa towarzyska) (answer-type checkbox)))

;;; A game suits when it is for that many players, fits the time and is of a kind chosen.
(defrule game-suits
   (declare (salience 10))
   (gracze ?players)
   (czas ?length)
   (rodzaj ?kind)
   (game (name ?name) (players $? ?players $?) (length $? ?length $?) (kind $? ?kind $?))
   =>
   (assert (suits ?name)))

(defrule results
   (declare (salience -10))
   ?u <- (UI-state (relation-asserted rodzaj))
   (rodzaj ?)
   (exists (suits ?))
   =>
   (modify ?u (display Wyniki) (relation-asserted wynik) (answers) (state final)))

(defrule nothing-suits
   (declare (salience -10))
   ?u <- (UI-state (relation-asserted rodzaj))
   (rodzaj ?)
   (not (suits ?))
   =>
   (modify ?u (display Brak) (relation-asserted wynik) (answers) (state final)))

;;; Run after the final screen is shown: the window lists the items slot.
(defrule list-game
   ?u <- (UI-state (state final) (items $?listed))
   (suits ?name&:(not (member$ ?name ?listed)))
   =>
   (modify ?u (items ?listed ?name)))
